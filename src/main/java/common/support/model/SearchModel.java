/*
 * Response whose data is a list of plain strings.
 */
package common.support.model;

import java.util.List;

public class SearchModel extends BaseResponse {

    public List<String> data;
}
