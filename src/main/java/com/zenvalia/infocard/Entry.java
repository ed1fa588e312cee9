/*
 * A mutable pair whose fields callers in the package set directly.
 */
package com.zenvalia.infocard;

/**
 * A key with its value, e.g. a digit with the error of its match in one frame.
 */
class Entry<K, V> {
	K key;
	V value;
}
