/*
 * Reports whether a list is null or has no elements.
 */
package com.obvevex.util;

import java.util.List;

public class ArrayUtils {
	
    public static <E> boolean isEmpty(List<E> list){
        return (list == null || list.size() < 1);
    }
	
}
