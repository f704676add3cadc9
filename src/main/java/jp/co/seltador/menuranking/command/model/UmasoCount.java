/*
 * Wraps a single count kept as a string, which is null until set.
 */
package jp.co.seltador.menuranking.command.model;

/**
 * UmasoCount
 * 
 */
public class UmasoCount extends SeltadorObject {

    /**
     * Held as text, so nothing here parses or range-checks the value; toString prints it as given,
     * for example "UmasoCount [umaso_count=5]".
     */
    private String umaso_count;

    public String getUmaso_count() {
        return umaso_count;
    }

    public void setUmaso_count(String umaso_count) {
        this.umaso_count = umaso_count;
    }

    @Override
    public String toString() {
        return "UmasoCount [umaso_count=" + umaso_count + "]";
    }
}
