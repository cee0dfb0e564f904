/*
 * Wraps the FeeStrategy list in the common code-and-msg answer through a getter and setter; the
 * list is null until set, with no empty default.
 */
package net.dorlevik.etrip.http.bean.response;

import java.util.List;
import net.dorlevik.etrip.vo.FeeStrategy;

/**
 * The fee rules per car type.
 */
public class GetFeeStrategiesResponse extends HttpResponse {

    private List<FeeStrategy> feeStrategies;

    public List<FeeStrategy> getFeeStrategies() {
        return feeStrategies;
    }

    public void setFeeStrategies(List<FeeStrategy> feeStrategies) {
        this.feeStrategies = feeStrategies;
    }
}
