/*
 * Mutable holder for two untyped values; callers cast what they read back, and the no-argument
 * constructor leaves both null.
 */
package com.brivirio.objects;

public class IPair {
	
    private Object firstItem;
    private Object secondItem;

    public Object getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(Object firstItem) {
		this.firstItem = firstItem;
	}

	public Object getSecondItem() {
		return secondItem;
	}

	public void setSecondItem(Object secondItem) {
		this.secondItem = secondItem;
	}
	
    public IPair(Object x, Object y) {
        firstItem = x;
        secondItem = y;
    }

    public IPair(){

    }
}
