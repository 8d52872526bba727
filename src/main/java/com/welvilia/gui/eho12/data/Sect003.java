package com.welvilia.gui.eho12.data;

/**
 * Lead names of SCP-ECG section 3, indexed by the lead identification code that the device sends
 * for each channel (1 is I, 2 is II, 3..8 are V1..V6, 61..64 are III, aVR, aVL and aVF).
 */
public class Sect003 {

	public static final String[] lName = {
		"", "I", "II", "V1", "V2", "V3", "V4", "V5", "V6", "V7",							// 0
		"V2R", "V3R", "V4R", "V5R", "V6R", "V7R", "X", "Y", "Z", "CC5",						// 10
		"CM5", "LA", "RA", "LL", "fI", "fE", "fC", "fA", "fM", "fF",						// 20
		"fH", "dI", "dII", "dV1", "dV2", "dV3", "dV4", "dV5", "dV6", "dV7",					// 30
		"dV2R", "dV3R", "dV4R", "dV5R", "dV6R", "dV7R", "dX", "dY", "dZ", "dCC5",			// 40
		"dCM5", "dLA", "dRA", "dLL", "dfI", "dfE", "dfC", "dfA", "dfM", "dfF",				// 50
		"dfH", "III", "aVR", "aVL", "aVF", "-aVR", "V8", "V9", "V8R", "V9R",				// 60
		"D", "A", "J", "Defib", "Extern", "A1", "A2", "A3", "A4", "dV8",					// 70
		"dV9", "dV8R", "dV9R", "dD", "dA", "dJ", "Chest", "V", "VR", "VL",					// 80
		"VF", "MCL", "MCL1", "MCL2", "MCL3", "MCL4", "MCL5", "MCL6", "CC", "CC1",			// 90
		"CC2", "CC3", "CC4", "CC6", "CC7", "CM", "CM1", "CM2", "CM3", "CM4",				// 100
		"CM6", "dIII"																		// 110
	};
}
