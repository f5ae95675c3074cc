/*
 * Lists five failure kinds as enum constants with no behaviour.
 */
package com.galdalia.xiaoxiaokan.data;

public enum FailedType {
	star,target,prop,stone,jelly
}
