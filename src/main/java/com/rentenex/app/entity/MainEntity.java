/*
 * Bundles three parts: a MainHouseEntity, a MainYeZhuEntity and a MainInformEntity. Each part is
 * set and read on its own, and any part left unset reads back as null.
 */
package com.rentenex.app.entity;

public class MainEntity {
    private MainHouseEntity house;

    private  MainYeZhuEntity yezhu;

    private  MainInformEntity   inform;


    public MainHouseEntity getHouse() {
        return house;
    }

    public void setHouse(MainHouseEntity house) {
        this.house = house;
    }

    public MainYeZhuEntity getYezhu() {
		return yezhu;
	}

	public void setYezhu(MainYeZhuEntity yezhu) {
		this.yezhu = yezhu;
	}

	public MainInformEntity getInform() {
		return inform;
	}

	public void setInform(MainInformEntity inform) {
		this.inform = inform;
	}
}
