/*
 * Holds three nested values named _1, _2 and _20, each reached only through its own getter and
 * setter. Recordslogin keeps one of these as its currencies field.
 */
package com.garneto.response.response.loginnew;

public class Currencies {

    private _1 _1;
    private _2 _2;
    private _20 _20;

    public _1 get_1() {
        return _1;
    }

    public void set_1(_1 _1) {
        this._1 = _1;
    }

    public _2 get_2() {
        return _2;
    }

    public void set_2(_2 _2) {
        this._2 = _2;
    }

    public _20 get_20() {
        return _20;
    }

    public void set_20(_20 _20) {
        this._20 = _20;
    }

}
