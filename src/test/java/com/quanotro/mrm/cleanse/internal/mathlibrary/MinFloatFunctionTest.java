package com.quanotro.mrm.cleanse.internal.mathlibrary;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The Min Float cleanse function of the math library. */
public class MinFloatFunctionTest {

    /** An infinite input, the only one given, is the minimum. */
    @Test
    public void anInfiniteInputAloneIsTheMinimum() {
        Map input = new HashMap();
        input.put("float1", Double.valueOf(Double.POSITIVE_INFINITY));
        Map output = new HashMap();
        new MinFloatFunction().cleanse(new HashMap(), input, output);
        assertEquals(Double.valueOf(Double.POSITIVE_INFINITY), output.get("min"));
    }
}
