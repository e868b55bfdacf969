package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;

/**
 * One column of an index; direction is 0 unknown, 1 ascending, 2 descending.
 */
public class IndexColumnMetaData implements Serializable {
	private String name;
	private int direction;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

}
