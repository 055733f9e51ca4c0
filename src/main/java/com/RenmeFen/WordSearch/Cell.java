/*
 * Holds one grid cell's position and letter, where the char value 0 marks an empty cell; the
 * letter's one-character string is cached for toString, which prints "." when empty.
 */
package com.RenmeFen.WordSearch;

public class Cell {
	private char letter;
	private String letterText;
	private int column;
	private int row;
	
	public Cell(int column, int row) {
		this.column = column;
		this.row = row;
	}
			
	public Cell(int column, int row, char letter) {
		this(column, row);
		setLetter(letter);
	}
	
	public void setLetter(char letter) {
		this.letter = letter;
		letterText = String.valueOf(letter);
	}
	
	public boolean isEmpty() {
		return letter == 0;
	}
	
	public char getLetter() {
		return letter;
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getRow() {
		return row;
	}

	@Override
	public String toString() {
		return letter == 0 ? "." : letterText;
	}
}
