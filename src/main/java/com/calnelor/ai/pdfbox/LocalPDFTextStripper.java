/*
 * Subclasses PDFBox's text stripper only to make getCharactersByArticle public, returning the
 * stripper's own per-article lists of positioned characters.
 */
package com.calnelor.ai.pdfbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class LocalPDFTextStripper extends PDFTextStripper {
	public LocalPDFTextStripper() throws IOException {
	}

	@Override
	public ArrayList<List<TextPosition>> getCharactersByArticle() {
		return charactersByArticle;
	}
}
