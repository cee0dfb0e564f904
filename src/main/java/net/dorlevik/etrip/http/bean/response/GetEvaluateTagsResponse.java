package net.dorlevik.etrip.http.bean.response;

import java.util.List;

/**
 * The tags offered for an evaluation with a number of stars.
 */
public class GetEvaluateTagsResponse extends HttpResponse {

    /**
     * A public field read directly; null when the answer carries no tags.
     */
    public List<String> tags;
}
