package com.calnelor.ai.pdfbox;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDDocument of this project: LocalPDDocument.load(File) is PDDocument's own loader.
 */
public class LocalPDDocument extends PDDocument {
}
