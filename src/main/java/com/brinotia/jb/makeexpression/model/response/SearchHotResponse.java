/*
 * Declares no fields or methods and, unlike the other responses, does not extend BaseResponse.
 */
package com.brinotia.jb.makeexpression.model.response;

public class SearchHotResponse {
}
