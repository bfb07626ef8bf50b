package test.com.calnelor.ai.sample;

import com.calnelor.ai.model.InvoiceTemplate;

import java.util.Map;
import java.util.TreeMap;

/**
 * OCR lines as the invoice-OCR program hands them to the recognition library: keyed by their y, each with its
 * words (x and confidence per word), the line's confidence and the line before it.
 */
public class OcrLines {
    /**
     * The TreeMap keeps lines in ascending y. A second add with the same y replaces the first in
     * the map.
     */
    public final Map<Integer, InvoiceTemplate> lines = new TreeMap<>();
    private InvoiceTemplate previous;

    /**
     * @param words x of a word, then its text, and so on
     */
    public OcrLines add(int y, double cfd, Object... words) {
        InvoiceTemplate line = new InvoiceTemplate();
        // Words alternate x and text. An odd count, or an x that is not a Number, throws.
        for (int i = 0; i < words.length; i += 2) {
            float x = ((Number) words[i]).floatValue();
            String text = (String) words[i + 1];
            line.addXList(x);
            line.addYList(y);
            line.addHeightList(30);
            line.getCfdList().add(cfd);
            line.addValueList(text);
            line.appendValue(text);
        }
        // At least one word is required, or get(0) throws.
        line.setX(line.getxList().get(0));
        line.setY(y);
        line.setHeight(30);
        line.setEndY(y + 30);
        // Width runs from the first to the last word's x plus 300; words at 40 and 200 give 460.
        line.setWidth(line.getxList().get(line.getxList().size() - 1) - line.getX() + 300);
        line.setWordsCfd(cfd);
        // This links to the previously added line, not the one above by y, so lines must be added
        // in ascending y.
        line.setPreInvoice(previous);
        previous = line;
        lines.put(y, line);
        return this;
    }
}
