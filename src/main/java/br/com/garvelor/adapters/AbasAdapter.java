/*
 * Backs a tabbed pager with two parallel lists. Adicionar appends a fragment and its title
 * together, so position n in one list matches position n in the other. The pager then reads its
 * page count, each page and each tab title from them.
 */
package br.com.garvelor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of a ViewPager: the fragments in the order they were added, each with its tab title.
 */
public class AbasAdapter extends FragmentPagerAdapter {

    /**
     * Grows only through Adicionar, in step with titulos; getPageTitle relies on both lists having
     * equal size.
     */
    private List<Fragment> fragmentos = new ArrayList<>();
    private List<String> titulos = new ArrayList<>();

    public AbasAdapter(FragmentManager fm) {
        super(fm);
    }

    public void Adicionar(Fragment fragmento, String titulo) {
        this.fragmentos.add(fragmento);
        this.titulos.add(titulo);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentos.get(position);
    }

    @Override
    public int getCount() {
        return fragmentos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos.get(position);
    }
}
