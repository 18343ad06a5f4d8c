/*
 * Holds a button's index and face value as a plain mutable pair, set in the constructor and
 * replaceable through the setters.
 */
package com.jalnodor.brainwargame;

public class ButtonModel
{
	private int index;
	private int faceValue;
	public ButtonModel(int index, int faceValue)
	{
		super();
		this.index = index;
		this.faceValue = faceValue;
	}
	public int getIndex()
	{
		return index;
	}
	public int getFaceValue()
	{
		return faceValue;
	}
	public void setIndex(int index)
	{
		this.index = index;
	}
	public void setFaceValue(int faceValue)
	{
		this.faceValue = faceValue;
	}
}
