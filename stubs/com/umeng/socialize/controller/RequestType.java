/*
 * Stand-in for the social share service's request kinds (com.umeng.socialize.controller).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
