package ctrip.android.flight.passenger.fragment;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.base.ui.list.CtripDropdownListView;

class PersonEditViewForFlightV2$26 implements CtripDropdownListView.OnDropdownItemClickListener {
	final PersonEditViewForFlightV2 this$0;

	PersonEditViewForFlightV2$26(PersonEditViewForFlightV2 personeditviewforflightv2) {
		this$0 = personeditviewforflightv2;
	}

	public void onDropdownItemClick(int count, Object obj) {
		// Closes the "Gender" dropdown, then maps the first item (index 0) to dataGender 1 and
		// every other index to 0.
		CtripFragmentExchangeController.removeFragment(this$0.getFragmentManager(), "Gender");
		PersonEditViewForFlightV2 personeditviewforflightv2 = this$0;
		int flag = 0;
		if(count == 0)
			flag = 1;

		personeditviewforflightv2.dataGender = flag;
		personeditviewforflightv2.refreshGenderView();
	}
}
