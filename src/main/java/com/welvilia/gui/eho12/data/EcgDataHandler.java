package com.welvilia.gui.eho12.data;

/** Interfejs do przekazywania danych EKG
 */
public interface EcgDataHandler {
	
	/** wstawienie danych
     */
    public void putSample(int[] samples);
	
	/** Ustawienie kolejnego obsługującego dane EKG
	 */
	public void setHandler(EcgDataHandler source);
	
	/** @return Zwraca liczbę wszystkich kanałów
	 */
	public int getTotalChanels();
}
