package com.quanotro.mrm.match;

/**
 * Base of the objects handled by the sort engine: it keeps the line the object was read from, the
 * number of the file it came from and whether it has been marked dead.
 */
public abstract class SortBaseObj {

    private String data;
    private int file;
    private boolean dead = false;

    protected void setdata(String data) {
        this.data = data;
    }

    protected void setfile(int file) {
        this.file = file;
    }

    public String getData() {
        return data;
    }

    public int getFile() {
        return file;
    }

    public boolean getDead() {
        return dead;
    }

    public void setDead(boolean isDead) {
        this.dead = isDead;
    }
}
