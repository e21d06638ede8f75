/*
 * Response wrapper whose data carries one translated string from the server.
 */
package common.support.model;

public class TranslateResponse extends BaseResponse {
	public TranslateData data;

	public class TranslateData {
		public String translated;
	}
}
