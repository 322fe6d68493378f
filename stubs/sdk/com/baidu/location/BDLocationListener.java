/*
 * Stand-in for Baidu location's callback.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
