package com.welvilia.stubs;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * STAND-IN for the EHO-12 ECG recorder: reads the station's request frames on standard input and
 * writes the device's replies on standard output, computed from its settings
 * (stubs/device.properties, each overridable with -Dkey=value) and the clock. socat puts it on a
 * pseudo-terminal named like a USB serial port:
 * socat PTY,link=/dev/ttyUSB9,raw,echo=0 EXEC:'java -cp target/test-classes com.welvilia.stubs.DeviceStandIn stubs/device.properties'
 * With --record FILE SECONDS it writes the same signal as a hex recording for the station's
 * testFile setting instead.
 */
public class DeviceStandIn {

	private static final int SAMPLE_INTERVAL_US = 4000;
	private static final int SAMPLE_RATE = 1000000 / SAMPLE_INTERVAL_US;
	private static final int SPO2_CHANNEL = 0x6e;
	/** Relative size of the heart's signal in the leads I, II and V1 to V6. */
	private static final double[] LEAD_FACTOR = { 0.6, 1.0, -0.6, -0.2, 0.4, 0.9, 1.0, 0.8 };
	/** Waves of one beat: amplitude in mV, centre and width in seconds. */
	private static final double[][] WAVES = { { 0.15, 0.10, 0.025 }, { -0.10, 0.20, 0.010 }, { 1.20, 0.23, 0.012 },
			{ -0.25, 0.26, 0.012 }, { 0.30, 0.45, 0.050 } };

	private final Properties settings;
	private final long startTime = System.currentTimeMillis();
	private final OutputStream out;
	private volatile boolean streaming;

	public DeviceStandIn(Properties aSettings, OutputStream anOut) {
		settings = aSettings;
		out = anOut;
	}

	private String setting(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	private int intSetting(String key) {
		return Integer.parseInt(setting(key).trim());
	}

	private boolean isRcv() {
		return Boolean.parseBoolean(setting("rcv"));
	}

	private int channels() {
		return isRcv() ? 1 : LEAD_FACTOR.length + 1;
	}

	/** A reply frame: 55 AA len status code payload xor, the xor of the whole frame being 0. */
	static byte[] frame(int code, byte... payload) {
		byte[] f = new byte[payload.length + 6];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) (payload.length + 2);
		f[3] = 0;
		f[4] = (byte) code;
		System.arraycopy(payload, 0, f, 5, payload.length);
		byte x = 0;
		for (int i = 0; i < f.length - 1; i++) {
			x ^= f[i];
		}
		f[f.length - 1] = x;
		return f;
	}

	private byte[] littleEndian(long value, int bytes) {
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	private long clock() {
		return System.currentTimeMillis() - startTime;
	}

	/** The reply to one request code, or null for a code the device does not answer. */
	byte[] reply(int code) {
		switch (code) {
		case 0x01:
			byte[] params = new byte[6 + channels()];
			params[0] = (byte) SAMPLE_INTERVAL_US;
			params[1] = (byte) (SAMPLE_INTERVAL_US >> 8);
			params[2] = 10;
			params[3] = (byte) intSetting("resolution");
			params[4] = (byte) (intSetting("resolution") >> 8);
			params[5] = (byte) channels();
			for (int i = 1; i <= LEAD_FACTOR.length && !isRcv(); i++) {
				params[5 + i] = (byte) i;
			}
			params[params.length - 1] = (byte) (isRcv() ? 2 : SPO2_CHANNEL);
			return frame(code, params);
		case 0x41:
			return frame(code, String.format("%-9.9s", setting("deviceId")).getBytes());
		case 0x22:
			byte[] weight = new byte[6];
			System.arraycopy(littleEndian(clock(), 4), 0, weight, 0, 4);
			System.arraycopy(littleEndian(Math.round(Double.parseDouble(setting("weight")) * 100), 2), 0, weight, 4, 2);
			return frame(code, weight);
		case 0x24:
			byte[] pressure = new byte[7];
			System.arraycopy(littleEndian(clock(), 4), 0, pressure, 0, 4);
			pressure[4] = (byte) intSetting("systolic");
			pressure[5] = (byte) intSetting("diastolic");
			pressure[6] = (byte) intSetting("pulse");
			return frame(code, pressure);
		case 0x02:
			return isRcv() ? frame(code) : frame(code, littleEndian(clock(), 2));
		case 0x03:
			return frame(code);
		default:
			return null;
		}
	}

	/** The heart's signal in mV at a time in seconds. */
	private double beat(double seconds) {
		double rr = 60.0 / intSetting("heartRate");
		double t = seconds % rr;
		double mv = 0;
		for (double[] w : WAVES) {
			double d = (t - w[1]) / w[2];
			mv += w[0] * Math.exp(-d * d / 2);
		}
		return mv;
	}

	/** The channel values of sample number n, in steps of the resolution. */
	int[] sample(long n) {
		double mv = beat((double) n / SAMPLE_RATE);
		int[] values = new int[channels()];
		for (int i = 0; i < LEAD_FACTOR.length && i < values.length; i++) {
			double factor = isRcv() ? LEAD_FACTOR[1] : LEAD_FACTOR[i];
			long level = Math.round(factor * mv * 1e6 / intSetting("resolution"));
			values[i] = (int) Math.max(-512, Math.min(511, level));
		}
		return values;
	}

	/**
	 * A sample frame: the 10-bit values written most significant bit first as one bit string, cut
	 * into 7-bit groups, the first byte marked by its top bit; one channel gets a marker byte first.
	 */
	static byte[] encode(int[] values) {
		int marker = values.length == 1 ? 1 : 0;
		int groups = (values.length * 10 + 6) / 7;
		byte[] b = new byte[marker + groups];
		for (int bit = 0; bit < values.length * 10; bit++) {
			if (((values[bit / 10] >> (9 - bit % 10)) & 1) != 0) {
				b[marker + bit / 7] |= 1 << (6 - bit % 7);
			}
		}
		b[0] |= 0x80;
		return b;
	}

	private void write(byte[] bytes) throws IOException {
		synchronized (out) {
			out.write(bytes);
			out.flush();
		}
	}

	private void stream() {
		long t0 = System.currentTimeMillis();
		long sent = 0;
		try {
			while (streaming) {
				long due = (System.currentTimeMillis() - t0) * SAMPLE_RATE / 1000;
				synchronized (out) {
					for (; sent < due && streaming; sent++) {
						out.write(encode(sample(sent)));
					}
					out.flush();
				}
				Thread.sleep(SAMPLE_INTERVAL_US / 1000);
			}
		} catch (IOException | InterruptedException e) {
			streaming = false;
		}
	}

	/** Answers each request frame read from the input until it ends. */
	public void serve(InputStream in) throws IOException {
		int b;
		int previous = 0;
		while ((b = in.read()) >= 0) {
			if (previous != 0x55 || b != 0xAA) {
				previous = b;
				continue;
			}
			previous = 0;
			int len = in.read();
			int status = in.read();
			byte[] body = new byte[Math.max(len, 0)];
			int got = 0;
			for (int r = 0; got < body.length && r >= 0; got += r) {
				r = in.read(body, got, body.length - got);
			}
			int x = 0x55 ^ 0xAA ^ len ^ status;
			for (byte c : body) {
				x ^= c;
			}
			if (len < 2 || got < len || (x & 0xff) != 0) {
				continue;
			}
			int code = body[0];
			System.err.println("device: request " + Integer.toHexString(code));
			if (code == 0x03) {
				streaming = false;
			}
			byte[] reply = reply(code);
			if (reply != null) {
				write(reply);
			}
			if (code == 0x02 && !streaming) {
				streaming = true;
				new Thread(this::stream, "samples").start();
			}
		}
		streaming = false;
	}

	/** Writes the start reply and the frames of a number of seconds as hex for SerialTest. */
	public void record(String file, int seconds) throws IOException {
		try (PrintStream hex = new PrintStream(file)) {
			StringBuilder sb = new StringBuilder();
			for (byte b : reply(0x02)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			for (long n = 0; n < (long) seconds * SAMPLE_RATE; n++) {
				sb.append('\n');
				for (byte b : encode(sample(n))) {
					sb.append(String.format("%02x", b & 0xff));
				}
			}
			// SerialTest reads 13 bytes a period, 8 behind after skipping the start reply: these
			// last 5 empty bytes make its final read end on the last digit.
			hex.print(sb.append("\n0000000000"));
		}
	}

	public static void main(String[] args) throws IOException {
		boolean record = args.length > 0 && "--record".equals(args[0]);
		String file = args.length > (record ? 3 : 0) ? args[record ? 3 : 0] : "stubs/device.properties";
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		}
		if (record) {
			new DeviceStandIn(settings, null).record(args[1], Integer.parseInt(args[2]));
		} else {
			new DeviceStandIn(settings, new BufferedOutputStream(new FileOutputStream(FileDescriptor.out))).serve(System.in);
		}
	}
}
