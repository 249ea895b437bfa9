/*
 * Sends one UDP datagram made of the target's bytes followed by the payload, with a 2-byte length
 * from ByteUtils in front. It goes to ServiceInterface.udpHost and udpPort, or to the alternate
 * host and port when target equals STRINGS[0]. If a socket or I/O step fails, the payload is saved
 * with MessageStore under the target, and the socket is closed in every case.
 */
package cn.jpush.android.service;

import cn.jpush.android.Globals;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.util.ByteUtils;
import cn.jpush.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpSender implements Runnable {
	private static final String[] STRINGS;
	final String target;
	final byte[] payload;

	// Decodes the string table
	static {
		// Two-slot table: the first pass, with state -1, fills slot 0 and starts again; the second
		// pass fills slot 1 and publishes the array.
		String[] strings = new String[2];
		String encoded = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length;
			int size = length = chars.length;
			int pos = 0;
			int decode;
			if (size <= 1) {
				decode = 1;
			} else {
				decode = 0;
			}
			while (true) {
				if (decode != 0) {
					int counter = pos;
					while (true) {
						char ch = chars[pos];
						int keyIndex = counter % 5;
						// XORs each char with one of five key values chosen by position mod 5.
						chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 29 : 113 : 8 : 58 : 110));
						counter++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = counter;
					decode = 0;
					continue;
				}
				if (length <= pos) {
					String decoded = new String(chars).intern();
					if (state != 0) {
						strings[index] = decoded;
						state = 0;
						index = 1;
						encoded = "";
						break;
					}
					strings[index] = decoded;
					STRINGS = strings;
					break outer;
				}
				decode = 1;
			}
		}
	}

	UdpSender(String target, byte[] payload) {
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void run() {
		DatagramSocket s = null;
		try {
			try {
				s = new DatagramSocket();
				s.setSoTimeout(20000);
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// The body is the target bytes in the platform's default charset, followed by the
				// raw payload.
				buffer.write(target.getBytes());
				buffer.write(payload);
				byte[] msg = buffer.toByteArray();

				buffer = new ByteArrayOutputStream();
				// The prefix counts the body's bytes: a 3-byte target and a 10-byte payload give
				// 13, written in 2 bytes before the body.
				buffer.write(ByteUtils.toBytes(msg.length, 2));
				buffer.write(msg);

				String host = ServiceInterface.udpHost;
				int port = ServiceInterface.udpPort;
				// The target string decides the destination: STRINGS[0] selects the alternate host
				// and port.
				if (STRINGS[0].equals(target)) {
					host = ServiceInterface.altUdpHost;
					port = ServiceInterface.altUdpPort;
				}
				byte[] packet = buffer.toByteArray();
				// A name that doesn't resolve throws UnknownHostException, an IOException, so the
				// payload is saved below.
				InetAddress addr = InetAddress.getByName(host);

				DatagramPacket pkt = new DatagramPacket(packet, packet.length,
						addr, port);
				s.send(pkt);

			} catch (SocketException e) {
				Logger.logException();
				Logger.verbose();
				// Stores the payload, as a default-charset string, under the target so it isn't
				// lost when the send fails.
				MessageStore.save(
						Globals.appContext, target, new String(payload));

			} catch (IOException e) {
				Logger.logException();
				Logger.verbose();
				MessageStore.save(
						Globals.appContext, target, new String(payload));
			}
		} finally {
			// The socket is closed whether the send succeeded or failed.
			if (s != null) {
				s.close();
			}
		}
	}
}
