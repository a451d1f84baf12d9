/*
 * Draws the current set of balls as filled circles, each with its own Paint. refreshTheCircle
 * swaps in the list to draw and requests a redraw, so calling it after each simulation step
 * animates the balls.
 */
package com.lz.localgamexjdhdzp.view.ball;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyTestView extends View{

	private final String LOG_TAG="MyTestView";
	
	/**
	 * Starts empty, so onDraw draws nothing until refreshTheCircle is called.
	 */
	private ArrayList<MyBallTest> myBallTestList=new ArrayList<>();
	
	public MyTestView(Context context) {
		super(context);
	}

	public MyTestView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public MyTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (myBallTestList.size()!=0) {
			for (int i = 0; i < myBallTestList.size(); i++) {
				MyBallTest ball=myBallTestList.get(i);
				canvas.drawCircle(ball.getPositonX(), ball.getPositionY(), ball.getRadius(), myBallTestList.get(i).getPaint());
			}
		}
	}
	
	/**
	 * 重画
	 * @param myBallTestList	要画的球
	 */
	public void refreshTheCircle(ArrayList<MyBallTest> myBallTestList){
		// Keeps the caller's list itself, so later changes to it show up on the next draw.
		this.myBallTestList=myBallTestList;
		this.invalidate();
	}
	
}
