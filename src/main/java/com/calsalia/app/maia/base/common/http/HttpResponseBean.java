/*
 * Response holder that adds a raw string body to the header bean it extends; instances come only
 * from create, because the constructor is private.
 */
package com.calsalia.app.maia.base.common.http;

public class HttpResponseBean extends HttpResponseHeaderBean {

  private String body;

  private HttpResponseBean() {
  }

  public static HttpResponseBean create(String body) {
    HttpResponseBean responseBean = new HttpResponseBean();
    responseBean.setBody(body);
    return responseBean;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
