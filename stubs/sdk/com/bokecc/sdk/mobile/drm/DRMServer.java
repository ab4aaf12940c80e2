// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 本地 DRM 服务: 在 127.0.0.1 的空闲端口上接受连接并立即关闭
 */
public class DRMServer {
	private ServerSocket serverSocket;

	public void start() {
		try {
			serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Socket socket = serverSocket.accept();
						// Closes each connection unserved, unlike the SDK's local DRM server,
						// which streams decrypted video to the player.
						socket.close();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "DRMServer");
		thread.setDaemon(true);
		thread.start();
	}

	/** 关闭端口, 接受连接的线程随之结束 */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}
}
