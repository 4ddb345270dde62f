package com.telvonor.money.plan.crypto;

import c.d.f_2;

import g.p.d_2;
import g.p.t;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ApiService {
    /**
     * The body stays unparsed, so callers read status and bytes themselves.
     */
    @d_2
    f_2<Response<ResponseBody>> fetchUrl(@t String url);
}
