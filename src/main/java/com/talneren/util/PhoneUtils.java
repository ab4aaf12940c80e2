/*
 * Device information: the static GetHostIp walks the network interfaces for an IPv4 address, and
 * the instance methods return the Build brand and model.
 */
package com.talneren.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import android.content.Context;
import android.os.Build;

/**
 * 手机信息: ip, 品牌, 型号
 */
public class PhoneUtils {

	private Context context;

	public PhoneUtils(Context context) {
		this.context = context;
	}

	/** 手机的ipv4地址, 没有则返回null */
	public static String GetHostIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null, which is checked. The first non-loopback IPv4
			// address in enumeration order wins, and IPv6 addresses are skipped. When none is
			// found or an exception occurs, the result is null.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 手机品牌 */
	public String getPhoneBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public String getPhoneModel() {
		return Build.MODEL;
	}
}
