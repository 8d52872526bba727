package com.welvilia.gui.eho12.data;

import com.welvilia.serial.eho12.data.ReadParamsRequest;

import org.apache.log4j.Logger;

/** dane EKG
 */
public class EcgData implements EcgDataHandler {
    /** logger
     */
	private Logger log = Logger.getLogger(EcgData.class);
	
	/** czas trwania bufora
	 */
	public static final int BUFFER_TOLAL_TIME = 180;
	
	/** czestotliwosc probkowania
	 */
	public static final int SAMPLE_RATE = 250;
	
	/** ile probek wyczyscic do przodu przy zapisie w celu usuwania starych danych,
	 * aby symulowac przesuwanie okna.
	 */
	private static final int CLEAR_AHEAD = 10000;

    /** ilosc probek procedury bazowej
     */
    private static final int SAMPLE_LENGTH = SAMPLE_RATE*BUFFER_TOLAL_TIME;
    
    /** Timeout by uznać SPo2 za nie obecne
     */
    private static final int SPO2_TIMEOUT = 3 * SAMPLE_RATE;
    
    /** ilosc kanalow dla zapisu i odczytu (fragm. 5)
     */
    private int chanTotal;
    
    /** ilosc kanalow EKG
     */
    private int chanNumber;
    
    /** bufor probek
     */
    private int[][] leadData;
    
    /** stan dostępności bufora w czasie drukowania 
     */
    private boolean[] available;
    
    /** modyfikacja w celu wyznaczenia czestotliwosc probkowania 4 bajty
     */
    private int sampleInterval;
    
    /** id-arki poszcz. kanalow
     */
    private byte[] leadId;
    
    /** parametr AVM - rozdzielczosc ADC
     */
    private int avm; 
    /** parametr Range
     */
    private int range;
    
    /** ilosc probek procedury bazowej
     */
    private int sampleNum;
       
    /** numer kolejnej próbki
     */
    private int nextSample;
    
    /** indeksy zerowe do wstawiania przed wyczyszczeniem kolejnych parti danych
     */
    private int[] zeros;
    
    /* ------------------------- parametry spo2
     */
    
    /** Czy występuje kanał SPO2
     */
    private boolean isSpo2Channel;
    
    /** Numer kanału SPO2
     */
    private int spo2Chn;
    
    /** Indeks bufora danych SPO2
     */
    private int spo2Idx;
    
    /** Indeks ostatniego bufora danych SPO2 (dla sprawdzania timeout czasu
     * prezentowania HR i Spo2
     */
    private int lastSpo2Idx;
    
    /** dane Spo2 - 3 bajty zawierające:
     *  0x0-1 - bits HR 8-9
     *  0x1-7 - bits HR 0-6
     *  0x2-7 - Spo2
     */
    private int[] spo2Data;
    
    /** handler do przekazywania danych EKG
     */
    private EcgDataHandler dataHandler;

    /** inicjalizacja
     */
    public EcgData(ReadParamsRequest params) {
    	// uwaga: modyfikacja w celu wyznaczenia czestotliwosc probkowania 
    	// zamiast parametrow 4,5 i 7,8 - 4 i 5 (tyle uzywalo w EKG-80)
    	range = 1 << params.getBits();
    	avm = params.getResolution();
    	chanNumber = params.getEcgChanels();
    	chanTotal = params.getChanels();
    	// max dla 14 bit: 16000mV/2^14 ~= 0,976 (0,98) uV
    	sampleNum = SAMPLE_LENGTH + CLEAR_AHEAD;
    	sampleInterval = params.getSampleInterval();
    	
    	leadId = params.getChanelCodes();
    	zeros = new int[chanTotal];
    	leadData = new int[sampleNum][chanTotal];
    	available = new boolean[sampleNum];
    	checkSpo2();
    }
    
    /** Metoda sprawdza, czy wystepuje kanał SPO2 i inicjuje zmienne z nim
     * związane.
     */
    private void checkSpo2() {
    	isSpo2Channel = false;
    	spo2Idx = 0;
    	// Only the first channel with id 110 is taken as SpO2.
    	for (int i=0; !isSpo2Channel && i<leadId.length; i++) {
    		isSpo2Channel = leadId[i] == 110;
    		if (isSpo2Channel) {
    			spo2Chn = i;
    			spo2Data = new int[3];
    		}
    	}
    	if (log.isDebugEnabled()) {
        	log.debug("SPO2 checked: "+isSpo2Channel);
    	}
    }
    
	/**
	 * @return ilość kanałów EKG
	 */
	public int getChanNumber() {
		return chanNumber;
	}
	
	public int getTotalChanels() {
    	return chanTotal;		
	}
	
	/** okres próbkowania
     */
    public int sInt() {
    	return sampleInterval;
    }
    
    /** id-arki poszcz. kanalow
     */
    public byte[] ids() {
    	return leadId;
    }
	
	/** pobranie kolejnej próbki
     * @param t numer próbki
     * @return wartości próbki dla wszystkich kanałów
     */
    public int[] getSample(int t) {
    	// Wraps t into the ring and returns the stored row itself, so callers must not modify it.
    	t = t%leadData.length;
    	return leadData[t];
    }
    
	/** sprawdzenie, czy dane są dostępne dla podanego czasu
	 * @param t czas
	 * @return czy dostępne
	 */
	public boolean isAvailable(int t) {
		return available[t%leadData.length];
	}
    
    /**  pobranie kolejnych próbek dla podanego kanału
     * @param ln numer kanału
     * @param start próbka początkowa
     * @param stop próbka końcowa
     * @param lead tablica na dane
     */
    public void getLead(int ln, int start, int stop, int[] lead) {
    	// Clamps stop so at most lead.length values are written.
    	if (stop > start+lead.length) stop = start+lead.length;
    	int j=0;
    	for (int i=start; i<stop; i++) {
    		lead[j++] = leadData[i%leadData.length][ln];
    	}
    }
    
    /** wielkosc stopnia lewel-a w nanowoltach
     */
    public int rUnit() {
    	// Nanovolts per step; e.g. 14 bits and avm 1 give 1000000000 / 16384 = 61035. avm 0
    	// divides by zero.
    	return 1000000000 / (avm * range);
    }
    
	/** @return Zwraca rozdzielczość pomiaru w dziesiątych uV
	 */
	public int getResolution() {
		// liczniki skali:
		// 1000000000 przy uV na n jako unit
		// 10000 przy uV na 0.1 uV
		// 1024
		int scale = range / 1024;
		return scale * avm;
	}
    
    /** czestotliwosc probkowania
     */
    public int sRate() {
    	// Interval is in microseconds; e.g. 4000 gives 250 Hz. An interval of 0 throws.
    	return 1000000 / sampleInterval;
    }
    
    /** ilosc probek procedury bazowej
     */
    public int getSampleNum() {
    	return sampleNum;
    }

    /** wstawienie danych
     */
    public synchronized void putSample(int[] samples) {
    	// Each write blanks the row 10000 ahead, so data older than 45000 samples is already zero
    	// before the ring reaches it; e.g. sample 50000 clears row 5000.
    	int j = (nextSample + CLEAR_AHEAD) % leadData.length;
    	System.arraycopy(zeros, 0, leadData[j], 0, chanTotal);
    	int index = nextSample % leadData.length;
    	// A null sample records a gap: the slot is marked unavailable, no values are copied, and
    	// the counter still advances.
    	available[index] = samples != null;
    	if (samples != null) {
    		System.arraycopy(samples, 0, leadData[index], 0, chanTotal);
    		if (isSpo2Channel) {
	    		// Zero ends a three-word SpO2 frame; after more than 750 samples (3 s at 250 Hz)
	    		// without data the stored values are zeroed.
	    		if (samples[spo2Chn] == 0) { // sygnał pustych danych - równy 0
	    			if (nextSample - lastSpo2Idx > SPO2_TIMEOUT) {
	    				spo2Data[0] = spo2Data[1] = spo2Data[2] = 0; 
	    			}
	    			spo2Idx = 0;
	    		} else {
		        	if (log.isDebugEnabled()) {
			    		log.debug("Spo2 data["+spo2Idx+"]="+Integer.toHexString(samples[spo2Chn] & 0x3ff));
		        	}    			
		    		// Words beyond the third are ignored until a zero restarts the frame.
		    		if (spo2Idx < 3) {
		    			spo2Data[spo2Idx++] = samples[spo2Chn];
		    			lastSpo2Idx = nextSample;
			        	if (log.isDebugEnabled()) {
			        		log.debug("SPO2["+(spo2Idx-1)+"]="+spo2Data[spo2Idx-1]);
			        	}
		    		}
	    		}
    		}
    	}
    	nextSample++;
    	// Every sample, including null, is forwarded to the chained handler after it is stored.
    	if (dataHandler != null) {
    		dataHandler.putSample(samples);
    	}
    }
    
    /** wartość HR, jeśli nie dostępna -1
     */
    public int getHR() {
    	if (!isSpo2Channel) return -1;
		// Nine-bit HR: bits 0-1 of word 0 become bits 7-8; e.g. 0x01 and 0x48 give 128 + 72 = 200.
		// 0x1ff means none; zeroed data gives 0, not -1.
		int hr = ((spo2Data[0] & 0x03) << 7) | (spo2Data[1] & 0x7f);
		return (hr == 0x1ff)? -1 : hr;
    }

    /** wartość Spo2, jeśli nie dostępna -1
     */
    public int getSpo2() {
    	if (!isSpo2Channel) return -1;
		int spo2 = spo2Data[2] & 0x7f;
		// 0x7f (127) means no value.
		return (spo2 == 0x7f)? -1 : spo2;
    }
    
    /** absolutny numer probki w calym zestawie probek poczawszy od ich zerowania
     * (wymagane przy blokadzie probek)
     * (tym samym stad reprezentuje pozycje w tablicy probek o rozmiarze calkowitym)
     */
    public int samplePosition() {
    	return nextSample;
    }
    
    /** czyszczenie
     */
    public synchronized void clear() {
    	leadData = null;
    	available = null;
       	leadData = new int[sampleNum][chanTotal];
    	available = new boolean[sampleNum];
    	if (isSpo2Channel) {
    		spo2Data = new int[3];
    		spo2Idx = 0;
    	}
    	nextSample = 0;
    }
    
    /** sprawdza, czy badanie zostało zakończone
     * @param stop numer ostatniej próbki kończącej próbkę
     */
    public synchronized boolean isExaminationFinished(int stop) {
    	// A negative stop means no end has been set, so the examination never counts as finished.
    	if (stop < 0) return false;
    	return stop <= nextSample;
    }
    
    /** przycina początek zakresu tak, aby mieścił się w buforze
     */
    public int truncateStart(int start, int stop) {
    	// At most 55000 - 10000 = 45000 samples (180 s) can be read back; longer ranges keep the
    	// latest 45000 before stop.
    	int maxLen = leadData.length - CLEAR_AHEAD;
    	if (stop - start > maxLen) {
    		start = stop - maxLen;
    	}
		return start;
	}
    
    public void setHandler(EcgDataHandler source) {
    	dataHandler = source;
    }
}
