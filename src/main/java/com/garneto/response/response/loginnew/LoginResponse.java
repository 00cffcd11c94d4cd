/*
 * Wraps a login reply: result holds the Recordslogin with the session details, next to the numeric
 * id and the jsonrpc version, which is held as a Double.
 */
package com.garneto.response.response.loginnew;

public class LoginResponse{
    private Recordslogin result;

    private Integer id;

    private Double jsonrpc;

    public void setResult(Recordslogin result){
        this.result = result;
    }
    public Recordslogin getResult(){
        return this.result;
    }
    public void setId(Integer id){
        this.id = id;
    }
    public Integer getId(){
        return this.id;
    }
    public void setJsonrpc(Double jsonrpc){
        this.jsonrpc = jsonrpc;
    }
    public Double getJsonrpc(){
        return this.jsonrpc;
    }

}
