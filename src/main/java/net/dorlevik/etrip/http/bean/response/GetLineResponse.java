/*
 * Carries two independent lists in the common code-and-msg answer, LineInfo entries and
 * CharterLine entries. Each is null until set, and nothing here ties one list to the other.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.CharterLine;
import net.dorlevik.etrip.vo.LineInfo;

/**
 * The charter lines and their prices.
 */
public class GetLineResponse extends HttpResponse {

    private List<LineInfo> lineInfo;
    private List<CharterLine> lines;

    public List<LineInfo> getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(List<LineInfo> lineInfo) {
        this.lineInfo = lineInfo;
    }

    public List<CharterLine> getLines() {
        return lines;
    }

    public void setLines(List<CharterLine> lines) {
        this.lines = lines;
    }
}
