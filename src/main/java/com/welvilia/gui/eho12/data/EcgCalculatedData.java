package com.welvilia.gui.eho12.data;

/** dane zawierające również wyliczone kanały kończynowe
 */
public class EcgCalculatedData {
	private EcgData rawData;
	
	private boolean calculateLeads;
	
	private int[] leadId;
	
	private String[] leadName;
	
	private int chanNumber;
	
	public EcgCalculatedData(EcgData data) {
		rawData = data;
		byte[] id = data.ids();
		// Limb leads are derived only when channels 0 and 1 carry ids 1 and 2, the two inputs of
		// the formulas in getSample.
		calculateLeads = (id.length >= 2 && id[0] == 1 && id[1] == 2); 
		chanNumber = data.getChanNumber();
		if (calculateLeads) {
			// Four computed leads go in at positions 2 to 5 and the remaining raw channels shift
			// up by four; e.g. 8 raw channels give 12, raw 2..7 landing at 6..11.
			chanNumber += 4;
			byte[] tmp = id;
			id = new byte[chanNumber];
			System.arraycopy(tmp, 0, id, 0, 2);
			System.arraycopy(tmp, 2, id, 6, chanNumber-6);
			id[2] = 61;	// III
			id[3] = 62;	// aVR
			id[4] = 63;	// aVL
			id[5] = 64;	// aVF
		}
		leadId = new int[chanNumber];
		leadName = new String[chanNumber];
		for (int i=0; i < chanNumber; i++) {
			leadId[i] = id[i];
			// Every id must be a valid index into Sect003.lName, otherwise construction throws.
			leadName[i] = Sect003.lName[id[i]];
		}
	}

	/** obliczanie i pobieranie kolejnej próbki z dodatkowymi obliczonymi kanałmi
	 * @param i numer próbki, która ma być pobrana
	 * @param calcSample bufor na obliczone wartości
	 */
	public void getSample(int i, int[] calcSample) {
		// calcSample must have exactly getChanNumber() entries; the copy length is taken from it.
		int[] sample = rawData.getSample(i);
		if (calculateLeads) {
			System.arraycopy(sample, 0, calcSample, 0, 2);
			// Integer division truncates; e.g. raw 3 and 5 give 2, -4, 1 and 4.
			calcSample[2] = sample[1] - sample[0];
			calcSample[3] = -(sample[0] + sample[1])/2;
			calcSample[4] = sample[0] - sample[1]/2;
			calcSample[5] = sample[1] - sample[0]/2;
			System.arraycopy(sample, 2, calcSample, 6, calcSample.length-6);
		} else {
			System.arraycopy(sample, 0, calcSample, 0, calcSample.length);
		}
	}
	
	/** sprawdzenie, czy dane są dostępne dla podanego czasu
	 * @param t czas
	 * @return czy dostępne
	 */
	public boolean isAvailable(int t) {
		return rawData.isAvailable(t);
	}
	
	/** ilość danych dla pełnego przygotowania
	 */
	public int getTotLen() {
		return rawData.getSampleNum();
	}
	
	/** okres próbkowania
	 */
	public int sInt() {
		return rawData.sInt();
	}
	
    /** number of chanels to draw
     */
    public int chanToDraw() {
    	int cDraw = 0;
    	for (int i=0; i<leadId.length; i++) {
    		// Ids outside lName and ids 110 and 111 are not drawn; 110 marks the SpO2 channel in
    		// EcgData.
    		if (leadId[i] >= 0 && leadId[i] < Sect003.lName.length &&
    				leadId[i] != 110 && leadId[i] != 111)
    		cDraw++;
    	}
    	return cDraw;
    }
	
	/** absolutny numer probki w calym zestawie probek poczawszy od ich zerowania
	 * (wymagane przy blokadzie probek)
	 * (tym samym stad reprezentuje pozycje w tablicy probek o rozmiarze calkowitym)
	 */
	public int samplePosition() {
		return rawData.samplePosition()%rawData.getSampleNum();
	}
	
	/** ilosc probek procedury bazowej
	 */
	public int getSampleNum() {
		return rawData.getSampleNum();
	}

	/** czestotliwosc probkowania
	 */
	public int sRate() {
		return rawData.sRate();
	}
	
	/** wielkosc stopnia lewel-a w nanowoltach
	 */
	public int rUnit() {
		return rawData.rUnit();
	}
	
	/** id-arki poszcz. kanalow
	 */
	public int ids(int i) {
		return leadId[i];
	}

	/** nazwa kanalu (I, II, III, ...)
	 */
	public String lName(int i) {
		return leadName[i];
	}
	
	/** ilosc kanalow
	 */
	public int getChanNumber() {
		return chanNumber;
	}
	
	/** wartość HR 
	 */
	public int getHR() {
		return rawData.getHR();
	}

	/** wartość Spo2
	 */
	public int getSpo2() {
		return rawData.getSpo2();
	}

	/** obiekt oryginalnych danych
	 */
	public Object getMutex() {
		// Returns the raw EcgData; its putSample and clear lock on this object.
		return rawData;
	}
}
