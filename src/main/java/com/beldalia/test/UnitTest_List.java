package com.beldalia.test;

// SKELETON: compiles only; to be written for real.
public class UnitTest_List {
    public void Unit_agenda() { }
    public void Unit_client() { }
    public void Unit_employe() { }
    public void Unit_intervenante() { }
    public void Unit_telegestion() { }
    public void Unit_message() { }
    public void Unit_telegestion2() { }
}
