package info.dravelia.zaa;
