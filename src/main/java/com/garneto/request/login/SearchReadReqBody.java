package com.garneto.request.login;

import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;

/**
 * JSON-RPC envelope for /web/dataset/search_read, as LoginActivity sends it: the same body as
 * SearchDemoReadReqBody, whose SearchReadParams it shares.
 */
public class SearchReadReqBody extends SearchDemoReadReqBody {
}
