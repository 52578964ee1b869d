/*
 * Sends KCP PG pay and cancel requests: each turns its entity into a message header, and both go
 * through request, which posts the JSON text and maps the answer's first row to a response.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditCancel;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditPay;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditResponse;

import java.util.ArrayList;

/**
 * KCP PG requests: the entity goes as the header of a message posted to urlCode + pageCode, the
 * reply's first row is the response.
 */
public class BonaCreditNet {
	/**
	 * The two parts are joined with no separator, so any slash between them has to be inside one
	 * of the values; both start as "" and need setting before a call.
	 */
	public String urlCode = "";
	public String pageCode = "";

	public Entity_CreditResponse CreditPay(Entity_CreditPay entity, String pk) throws Exception {
		BonaJsonManager json = BonaStringUtil.getJasonHeader(entity);
		// PK is put after the entity's attributes, so it replaces any header attribute of that
		// name the entity produced.
		json.setHeaderAttribute("PK", pk);
		return request(json);
	}

	public Entity_CreditResponse CreditCacel(Entity_CreditCancel entity) throws Exception {
		return request(BonaStringUtil.getJasonHeader(entity));
	}

	private Entity_CreditResponse request(BonaJsonManager json) throws Exception {
		String reply = BonaNet.requestPostUrl(urlCode + pageCode, json.getJSONString(), "UTF-8", null);
		ArrayList<? extends Entity_CreditResponse> rows = BonaStringUtil.getJasonToEntity(reply, Entity_CreditResponse.class);
		// An empty row list yields a new response whose fields are all "", so callers see a Res_cd
		// that is not "0000" rather than an exception.
		return rows.size() == 0 ? new Entity_CreditResponse() : rows.get(0);
	}
}
