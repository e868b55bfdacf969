/*
 * Carries an error id and optional message arguments. toChangeError packs them into a ChangeError
 * with no action id. getMessage and toString both render that ChangeError through MessageUtil, so
 * the text is rebuilt on each call.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.message.MessageUtil;

import java.util.Arrays;

public class MrmIntrospectionException extends Exception{
    public MrmIntrospectionException(String errorId, String[] args){
        m_errorId=errorId;
        m_args=args;
    }
    
    public ChangeError toChangeError(){
        ChangeError error = new ChangeError();
        error.setActionId(null);
        error.setErrorId(m_errorId);
        if(m_args!=null){
            error.getParameters().addAll(Arrays.asList(m_args));
        }
        return error;
    }
    
    public String getMessage() {
        return MessageUtil.getChangeMessage(toChangeError());
    }
    
    public String toString(){
        return getMessage();
    }
    
    String m_errorId;
    String[] m_args;
}
