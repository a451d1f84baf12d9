/*
 * Runs a simple two-dimensional simulation of balls bouncing inside a width-by-height area. The
 * constructor and init place the requested number of balls at random, retrying any that would
 * overlap an existing one, and give each random integer speeds. Each refreshThePosition call moves
 * every ball one step, reflects it off the four walls and resolves contact with balls earlier in
 * the list, using stillCrash so each contact is handled once. getTheData hands out the list
 * itself, so a drawing view sees the changes from each step.
 */
package com.lz.localgamexjdhdzp.view.ball;

import java.util.ArrayList;

public class GetListData {
	
	/**
	 * Ball count and radius in pixels; the constructor sets them to 5 and 70.
	 */
	private int mIntCnt,mIntRadius;
	
	private float screenWidth,screenHeight;

	private ArrayList<MyBallTest> myBallTestList=new ArrayList<MyBallTest>();
	
	/**
	 * stillCrash[i][j], for j below i, stays true while balls i and j still overlap after a
	 * handled contact, so that contact does not flip speeds again on later steps.
	 */
	private boolean[][] stillCrash=new boolean[20][20];
	
	/**
	 * Height comes first, then width.
	 */
	public GetListData(float h,float w) {
		this.mIntCnt=5;
		this.mIntRadius=70;
		
		this.screenHeight=h;
		this.screenWidth=w;
		
		init();
	}
	
	/**
	 * Empties the list, so the next refreshThePosition runs init with the new count and radius.
	 */
	public void setCntAndSize(int mIntCnt,int mIntRadius){
		this.mIntCnt=mIntCnt;
		this.mIntRadius=mIntRadius;
		myBallTestList.clear();
	}
	
	private void init() {
		MyBallTest tempMyBallTest;
		
		// A count of zero or less falls back to 5.
		this.mIntCnt=this.mIntCnt<=0 ? 5:mIntCnt;
		boolean boolNeedBr=false;
		// Samples that overlap come back null and are drawn again, so the loop runs until exactly
		// mIntCnt balls are placed.
		while(boolNeedBr==false){
			tempMyBallTest=getMyBallTestSample();
			if (tempMyBallTest!=null) {
				myBallTestList.add(tempMyBallTest);
			}
			if (myBallTestList.size()==this.mIntCnt) {
				boolNeedBr=true;
			}
		}
		
		for (int i = 0; i < this.mIntCnt; i++) {
			for (int j = 0; j < this.mIntCnt; j++) {
				stillCrash[i][j]=false;
			}
		}
		
	}
	
	private MyBallTest getMyBallTestSample(){
		// The centre is random inside the area, and each speed component is random from -15 up to
		// 15, truncated toward zero to an int by the ball.
		MyBallTest myBallTestSample = new MyBallTest(
				Math.random()*screenWidth, 
				Math.random()*screenHeight, 
				Math.random()*30-15, 
				Math.random()*30-15, 
				mIntRadius, 
				1);
		
		// Pulls the centre in so the whole circle lies inside the area; for example, with width
		// 1080 and radius 70, an x of 1050 becomes 1010 and an x of 20 becomes 70.
		if( myBallTestSample.getPositonX()+mIntRadius >= screenWidth ){
			myBallTestSample.setPositonX(screenWidth-mIntRadius);
		}
		
		if( myBallTestSample.getPositionY()+mIntRadius >= screenHeight ){
			myBallTestSample.setPositonY(screenHeight-mIntRadius);
		}
		
		if( myBallTestSample.getPositonX() <= mIntRadius ){
			myBallTestSample.setPositonX(mIntRadius);
		}
		
		if( myBallTestSample.getPositionY() <= mIntRadius ){
			myBallTestSample.setPositonY(mIntRadius);
		}
		
		if( myBallTestList.size()!=0 ){
			for (int i = 0; i < myBallTestList.size(); i++) {
				MyBallTest otherBall=myBallTestList.get(i);
				if (otherBall!=null) {
					int distanceSq=(int) (
							Math.pow(myBallTestSample.getPositonX()-otherBall.getPositonX(), 2)
							+
							Math.pow(myBallTestSample.getPositionY()-otherBall.getPositionY(), 2) );
					int touchDistanceSq=(int) (
							Math.pow(myBallTestSample.getRadius()+otherBall.getRadius(), 2) );
					// Squared distances avoid square roots; two radius-70 balls need centres at
					// least 140 apart, which is 19600 squared.
					if( distanceSq < touchDistanceSq ){
						return null;
					}
				}
			}
		}
		
		return myBallTestSample;
	}
	
	public void refreshThePosition(){
		int x, y, dx, dy, r, m, nextX, nextY;
		// An empty list, as left by setCntAndSize, is rebuilt here before stepping.
		if ( myBallTestList.size()==0 ) {
			init();
		}
		for (int i = 0; i < this.myBallTestList.size(); i++) {
			x = myBallTestList.get(i).getPositonX();
			y = myBallTestList.get(i).getPositionY();
			dx = myBallTestList.get(i).getSpeedX();
			dy = myBallTestList.get(i).getSpeedY();
            r = myBallTestList.get(i).getRadius();
            m = myBallTestList.get(i).getWeight();
            nextX = myBallTestList.get(i).getPositonX()
                    + myBallTestList.get(i).getSpeedX();
            nextY = myBallTestList.get(i).getPositionY()
                    + myBallTestList.get(i).getSpeedY();
            // The overshoot past the line x = r is mirrored back; for example, x 80, r 70 and dx
            // -15 give nextX 65, which becomes 15 - 80 + 140 = 75.
            if (nextX - r < 0) { // 撞左墙
                dx = -dx;
                // 这里原本应该求出撞墙的时刻然后反弹的，简单起见直接让它的下一步移动到以墙为镜像的位置上
                nextX = Math.abs(dx) - x + r *2 ;
            }
            if (nextX + r > screenWidth) { // 撞右墙
                dx = -myBallTestList.get(i).getSpeedX();
                // Mirrors about the line at width minus r; for example, width 1080, r 70, x 1000
                // and dx 15 give 1015, which becomes 2160 - 15 - 140 - 1000 = 1005.
                nextX = (int) screenWidth * 2 - Math.abs(dx) - r * 2 - x;
            }
            if (nextY - r < 0) { // 撞上墙
                dy = -dy;
                nextY = Math.abs(dy) - y + r*2;
            }
            if (nextY + r > screenHeight) { // 撞下墙
                dy = -myBallTestList.get(i).getSpeedY();
                nextY = (int) screenHeight * 2 - Math.abs(dy) - r * 2 - y;
            }

            // Only balls before i are checked, and they already hold this step's new positions, so
            // each pair is tested once per step.
            for (int j = 0; j < i; j++) {
            	// 判断条件
            	if (Math.pow((nextX - myBallTestList.get(j).getPositonX()), 2)
                        + Math.pow((nextY - myBallTestList.get(j).getPositionY()), 2) <= Math
                        .pow((myBallTestList.get(j).getRadius() + r), 2)) {
            		// 判断是否已经碰撞过
            		if ( !this.stillCrash[i][j]) {
            			// 标记对应位置本次碰撞
            			this.stillCrash[i][j]=true;
            			
            			// 如果X轴前进方向与对撞的速度方向相反则变换对应方向的速度值
            			if ( myBallTestList.get(j).getSpeedX() * myBallTestList.get(i).getSpeedX() < 0) {
            				// For opposite X speeds, both balls reverse and ball i stays at its
            				// old X for this step. The test uses ball i's stored speed, before any
            				// wall flip of dx.
            				dx=-dx;
            				myBallTestList.get(j).setSpeedX( -myBallTestList.get(j).getSpeedX() );
            				// 反弹时直接回到上一次的位置
            				nextX=x;
            			}
            			// 如果Y轴前进方向与对撞的速度方向相反则变换对应方向的速度值
            			if ( myBallTestList.get(j).getSpeedY() * dy < 0) {
            				dy=-dy;
            				myBallTestList.get(j).setSpeedY( -myBallTestList.get(j).getSpeedY() );
            				// 反弹时直接回到上一次的位置
            				nextY=y;
            			}
            			// 如果X比对撞地方向相同,则对应改变X轴速度
            			if ( myBallTestList.get(j).getSpeedX() * dx > 0 ) {
            				// When both move the same way, the faster ball reverses; dx 10 against
            				// 4 turns dx into -10, and on equal speeds the other ball reverses
            				// instead.
            				if ( Math.abs(dx) > Math.abs(myBallTestList.get(j).getSpeedX())) {
            					// 变换方向
            					dx=-dx;
							}else{
								myBallTestList.get(j).setSpeedX( -myBallTestList.get(j).getSpeedX() );
							}
            			}
            			// 如果Y比对撞地方向相同,则对应改变Y轴速度
            			if ( myBallTestList.get(j).getSpeedY() * dy > 0 ) {
            				if ( Math.abs(dy) > Math.abs(myBallTestList.get(j).getSpeedY())) {
            					// 变换方向
            					dy=-dy;
							}else{
								myBallTestList.get(j).setSpeedY( -myBallTestList.get(j).getSpeedY() );
							}
            			}
            		}
            		
            		// 根据新位置重新判断两球是否仍然重叠,并记录下来,避免重复处理同一次碰撞
            		if (Math.pow((nextX - myBallTestList.get(j).getPositonX()), 2)
                            + Math.pow((nextY - myBallTestList.get(j).getPositionY()), 2) <= 
                            Math.pow((myBallTestList.get(j).getRadius() + r), 2)) {
            			// The flag follows whether the pair still overlaps at the new position;
            			// once they separate it clears, and a later contact counts as new.
            			this.stillCrash[i][j]=true;
            		} else {
            			this.stillCrash[i][j]=false;
            		}
            	}else {
            		this.stillCrash[i][j]=false;
				}
			}
            
            // 设置新的位置信息
            myBallTestList.get(i).setPositonX(nextX);
            myBallTestList.get(i).setPositonY(nextY);
            
            // 如果速度为0,则重新赋值
            if (dx==0) {
            	// A zero speed is redrawn at random so the ball does not stall on that axis; if
            	// the draw gives 0 again it is redrawn on the next step.
            	dx=(int) (Math.random()*30-15);
			}
            if (dy==0) {
            	dy=(int) (Math.random()*30-15);
			}
            
            // 设置新的速度
            myBallTestList.get(i).setSpeedX(dx);
            myBallTestList.get(i).setSpeedY(dy);
		}
	}
	
	public ArrayList<MyBallTest> getTheData(){
		// Returns the list object itself rather than a copy.
		return this.myBallTestList;
	}
}
