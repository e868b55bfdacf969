package com.quanotro.mrm.repository.ejbs;

import java.io.Serializable;

/**
 * One chunk of a serialized object sent by AdminRepository.getObjectArray. found tells whether
 * the object is known; data holds the chunk, and is null past the end of the object.
 */
public class AdminRepositoryDataTransfer implements Serializable
{
    private boolean found;
    private byte[] data;

    public boolean isFound()
    {
        return found;
    }

    public void setFound(boolean found)
    {
        this.found = found;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }
}
