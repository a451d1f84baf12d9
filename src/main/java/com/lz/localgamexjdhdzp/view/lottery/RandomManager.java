package com.lz.localgamexjdhdzp.view.lottery;

import java.util.Random;

public class RandomManager {

    public static float getRandomF(){
        Random random = new Random();
        return random.nextFloat();
    }

    public static int getRandomI(){
        Random random = new Random();
        return random.nextInt();
    }

    /**
     * range must be positive, or nextInt throws IllegalArgumentException.
     */
    public static int getRandomI(int range){
        Random random = new Random();
        return random.nextInt(range);
    }

    public static int getIndexFormProbability(float[] probabilities) {
        int index = -1;
        float sumProbability = 0f;
        for (float probability : probabilities) {
            sumProbability += probability;
        }
        // The probabilities must add up to 1, give or take a float rounding error (ten 0.1f add up
        // to 1.0000001f), or -1 is returned.
        if (Math.abs(sumProbability - 1f) > 0.0001f) {
            return index;
        }

        //计算概率，随机值取满整个和，落点总在某一项上
        float random = RandomManager.getRandomF() * sumProbability;
        float sum = 0f;
        for (int i = 0; i < probabilities.length; i++) {
            sum += probabilities[i];
            // random is in [0,sumProbability); the first index whose running total exceeds it
            // wins. For {0.2,0.5,0.3} and random 0.6, the index is 1.
            if (random < sum) {
                index = i;
                return index;
            }
        }
        return index;
    }
}
