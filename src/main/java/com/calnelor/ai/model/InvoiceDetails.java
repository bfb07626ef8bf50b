/*
 * Declares an empty public model class with no fields, constructors or methods.
 */
package com.calnelor.ai.model;

public class InvoiceDetails {
}
