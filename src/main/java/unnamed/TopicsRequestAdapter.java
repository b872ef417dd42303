/*
 * Converts between Android Topics API requests and responses and this program's own source and
 * result types, with the path chosen by mode. Modes 0, 1, 2 and 4 build requests through
 * TopicsRequestFactory, and only modes 0 and 2 also convert responses through TopicsResponses.
 * Every other case falls back to TopicsAdapterBase.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;

public final class TopicsRequestAdapter extends TopicsAdapterBase {
    /**
     * Fixed at construction. Mode 3, or any value outside 0 to 4, uses the base class for both
     * requests and responses.
     */
    public final int mode;

    public TopicsRequestAdapter(TopicsManager manager, int mode) {
        super(manager);
        this.mode = mode;
    }

    @Override
    public GetTopicsRequest toRequest(TopicsRequestSource source) {
        switch(this.mode) {
            case 0: {
                return TopicsRequestFactory.create(source);
            }
            case 1: {
                return TopicsRequestFactory.create(source);
            }
            case 2: {
                return TopicsRequestFactory.create(source);
            }
            case 4: {
                return TopicsRequestFactory.create(source);
            }
            default: {
                return super.toRequest(source);
            }
        }
    }

    @Override
    public TopicsResult fromResponse(GetTopicsResponse response) {
        switch(this.mode) {
            case 0: {
                return TopicsResponses.toResult(response);
            }
            case 2: {
                return TopicsResponses.toResult(response);
            }
            // Modes 1 and 4 reach this default, so they build requests through the factory but
            // convert responses through the base class.
            default: {
                return super.fromResponse(response);
            }
        }
    }
}
