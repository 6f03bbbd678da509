/*
 * Checks that list2jsonarray returns each element as the same string, whether it contains a space
 * or looks like a number.
 */
package com.ralvalor.mx.mxs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralvalor.mx.mxs.common.Utils;

import java.util.List;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void list2jsonarrayKeepsEveryElementAString() {
        assertEquals(List.of("a b", "1"), Utils.list2jsonarray(1, List.of("a b", "1")));
    }
}
