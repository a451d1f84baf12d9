/*
 * Holds one ball's integer position, speed, radius and weight, plus the Paint used to draw it.
 * Doubles passed to the constructor and the setters are truncated toward zero to int.
 */
package com.lz.localgamexjdhdzp.view.ball;

import android.graphics.Paint;

public class MyBallTest {
	
	private int positionX;
	
	private int positionY;
	
	/**
	 * Pixels moved per step on each axis; the sign gives the direction.
	 */
	private int speedX, speedY;
	
	private int radius;
	
	private int weight;
	
	private Paint paint;
	
	public MyBallTest(double x, double y, double sp_x, double sp_y, double r, int m) {
		super();
		positionX = (int) x;
		positionY = (int) y;
		speedX = (int) sp_x;
		speedY = (int) sp_y;
		radius = (int) r;
		weight = m;
		paint = new Paint();
		paint.setStrokeWidth(1);
		// The colour is random, and setAlpha below then makes it partly transparent whatever alpha
		// the random value carried.
		paint.setColor((int) -(Math.random() * 0xffffff + 1));
		paint.setAntiAlias(true);// 设置是否抗锯齿。
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAlpha(101);
	}
	
	public void setPositonX(double positionX) {
		this.positionX = (int) positionX;
	}
	public void setPositonY(double positionY) {
		this.positionY = (int) positionY;
	}
	public void setSpeedX(double sp_x) {
		this.speedX = (int) sp_x;
	}
	public void setSpeedY(double sp_y) {
		this.speedY = (int) sp_y;
	}
	
	public int getPositonX(){
		return positionX;
	}
	public int getPositionY(){
		return positionY;
	}
	public int getSpeedX(){
		return speedX;
	}
	public int getSpeedY(){
		return speedY;
	}
	public int getRadius(){
		return radius;
	}
	public int getWeight(){
		return weight;
	}
	
	public Paint getPaint(){
		return paint;
	}
}
