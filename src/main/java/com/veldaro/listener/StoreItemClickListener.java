package com.veldaro.listener;

public interface StoreItemClickListener {
    void onItemClick(int position);
}
