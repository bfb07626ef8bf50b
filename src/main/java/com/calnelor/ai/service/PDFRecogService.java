/*
 * Contract for reading an invoice from a PDF, by path or File.
 */
package com.calnelor.ai.service;

import com.calnelor.ai.model.Response;

import java.io.File;

public interface PDFRecogService {

	public Response readPDFContent(String fileUrl);
	
	public Response readPDFContent(File file);
}
