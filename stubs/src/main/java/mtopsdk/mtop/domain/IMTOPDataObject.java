// Stand-in for the mtop SDK: marks an API request/response object (API_NAME, VERSION, NEED_ECODE, NEED_SESSION and parameters).
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
