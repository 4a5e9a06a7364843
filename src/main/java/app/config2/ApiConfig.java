/*
 * Both getters return hard-coded literals, so the environment and host never change at runtime.
 */
package app.config2;

public class ApiConfig {

  // 获取当前环境
  public static String getEnvironment() {
    return "prod";
  }

  // 获取服务器域名
  public static String getHost() {
    return "openapi.example/c4-openapi";
  }

}
