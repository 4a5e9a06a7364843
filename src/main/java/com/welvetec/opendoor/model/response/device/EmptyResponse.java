/*
 * Response with no fields of its own beyond the status that ResponseBase reads.
 */
package com.welvetec.opendoor.model.response.device;

import com.welvetec.opendoor.model.response.ResponseBase;

public class EmptyResponse extends ResponseBase {
}
