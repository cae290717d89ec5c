/*
 * Only keeps the Main activity passed to its constructor, with no other behavior.
 */
package com.example.jniexample;

public final class GooglePlay 
{
	public Main m_MainActivity;
	
	public GooglePlay(Main MainActivity)
	{
		m_MainActivity = MainActivity;
	}
}
