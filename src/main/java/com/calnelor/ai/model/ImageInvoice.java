/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.calnelor.ai.model;

public class ImageInvoice {

}
