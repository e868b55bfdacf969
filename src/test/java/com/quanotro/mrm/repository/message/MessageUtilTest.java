package com.quanotro.mrm.repository.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

/** The change errors of a change list (validated or applied) as the console and SIP print them. */
public class MessageUtilTest {

    /** A change error reads as its id and its parameters, by the key that its action and error make. */
    @Test
    public void changeErrorReadsAsItsIdAndParameters() throws Exception {
        ChangeError error = new ChangeError();
        error.setActionId("general");
        error.setErrorId("propertyNotFound");
        error.getParameters().add("BASE_OBJECT.C_PARTY");
        error.getParameters().add("displayName");
        assertEquals("general.propertyNotFound BASE_OBJECT.C_PARTY displayName", MessageUtil.getChangeMessage(error));
        assertEquals("introspection.propertyNotFound color baseObject",
                new PropertyNotFound("baseObject", "color").getMessage());
    }
}
