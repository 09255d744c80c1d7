/*
 * Holds one quiz question: its text, the right answer and the list of offered answers, which
 * FourthRoundActivity builds from each asset line.
 */
package com.welraRen;

import java.util.ArrayList;

public class Prasanje {
	
    /**
     * Not set by the constructor, so it stays 0 unless setBroj is called.
     */
    private int broj;
	
	private String textPrasanje;
	private String tocenOdgovor;
	private ArrayList<String> odgovori;
	
	/**
	 * Keeps the given list itself, so later changes to that list show through getOdgovori.
	 */
	public Prasanje(String textPrasanje, String tocenOdgovor, ArrayList<String> odgovori) {
		super();
		this.textPrasanje = textPrasanje;
		this.tocenOdgovor = tocenOdgovor;
		this.odgovori = odgovori;
	}
	
	public int getBroj() {
		return broj;
	}

	public void setBroj(int broj) {
		this.broj = broj;
	}
	
	public String getTextPrasanje() {
		return textPrasanje;
	}
	public void setTextPrasanje(String textPrasanje) {
		this.textPrasanje = textPrasanje;
	}
	public String getTocenOdgovor() {
		return tocenOdgovor;
	}
	public void setTocenOdgovor(String tocenOdgovor) {
		this.tocenOdgovor = tocenOdgovor;
	}
	public ArrayList<String> getOdgovori() {
		return odgovori;
	}
	public void setOdgovori(ArrayList<String> odgovori) {
		this.odgovori = odgovori;
	}

	@Override
	public String toString() {
		return "Prasanje [broj=" + broj + ", textPrasanje=" + textPrasanje
				+ ", tocenOdgovor=" + tocenOdgovor + ", odgovori=" + odgovori
				+ "]";
	}
	

}
